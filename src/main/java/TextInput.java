//单个输入框
public final class TextInput {
        private ContextHolder handler;
        /**
         * Set only by setText and clear, and not measured from the buffer.
         */
        private int textLength;
        public boolean enabled;
        public boolean active;


        private StringBuffer buffer;

        public TextInput() {
            this.active = false;
            this.buffer = new StringBuffer();
            new ContextHolder2(this);
            new ContextHolder2(this);
            this.handler = new ContextHolder(this);
            this.enabled = true;
            this.textLength = 0;
        }

        public final int getTextLength() {
            return this.textLength;
        }

        public final void clear() {
            this.buffer.delete(0, this.buffer.length());
            this.textLength = 0;
        }

        /**
         * Clears first so the buffer holds only the new content and the stored length matches it;
         * "abc" gives 3.
         */
        public final void setText(final String content) {
            this.clear();
            this.buffer.append(content);
            this.textLength = content.length();
        }

    }
