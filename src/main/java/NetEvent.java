/**
 * Holds one event whose kind is set by the constructor: type 0 carries a count, type 1 a position
 * and label, and the third constructor takes its type from the caller.
 */
final class NetEvent {
   int x;
   int y;
   byte type;
   int count;
   String label;
   int width;
   int depth;
   int height;

   public NetEvent(GameContext context, int count) {
      this.type = 0;
      this.count = count;
   }

   public NetEvent(GameContext context, int x, int y, String label) {
      this.type = 1;
      this.x = x;
      this.y = y;
      this.label = label;
   }

   public NetEvent(GameContext context, int x, int y, int value, byte type, int height) {
      this.x = x;
      this.y = y;
      this.type = type;
      // Type 2 stores value as width along with height; type 3 stores it as depth; any other type
      // keeps only x and y.
      if(this.type == 2) {
         this.width = value;
         this.height = height;
      }

      if(this.type == 3) {
         this.depth = value;
      }

   }
}
