/**
 * Holds one item's state as public mutable fields and builds its label strings. For example, name
 * "剑" with level 5 and plusLevel 3 shows a parenthesized level-5 suffix and then "+3".
 * getNameWithPlus adds only the plus suffix. Neither suffix is added when its value is zero or
 * negative.
 */
public class Equipment {
   /** 名称 */
   public String name = "";

   /** 是否已经装备上 */
   public boolean equipped = false;

   /** 耐久度 */
   public short durability;

   /** 耐久度上限 */
   public short maxDurability;

   /** 等级 */
   public byte grade;

   /** 要求等级 */
   public short level = 0;

   public int price;

   /** 品质 */
   public byte quality;

   /** 是否锁定 */
   public boolean locked = false;

   /** 是否可以使用 */
   public boolean usable = true;

   /** 是否绑定 */
   public boolean bound = false;

   /** 装备栏类型 */
   public byte slotKind;

   /** 强化等级 */
   public byte plusLevel = 0;

   public boolean hidden = false;

   /** 可否交易 */
   public boolean tradable = true;

   /** 职业阶段 */
   public byte stage = 0;

   public final String getDisplayName() {
      String str = name;
      if (level > 0) {
         str += "(" + level + "\u7ea7)";
      }

      if (plusLevel > 0) {
         str += "+" + plusLevel;
      }
      return str;
   }

   public final String getNameWithPlus() {
      String str = name;
      if (plusLevel > 0) {
         str += "+" + plusLevel;
      }
      return str;
   }

   /**
    * True only when levelReq is at least the item's level and usable is set. For example, level 10
    * with levelReq 12 gives true, and levelReq 8 gives false.
    */
   public final boolean meetsLevel(int levelReq) {
      if (levelReq >= level && usable) {
         return true;
      }
      return false;
   }
}
