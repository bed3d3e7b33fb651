// 文本集合类
public final class TextBundle {
    /**
     * count is stored separately. Nothing here keeps it equal to entries.length.
     */
    public int count; // 条目数
    public String[] entries; // 文本条目
}
