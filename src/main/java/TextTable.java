public final class TextTable {
   /**
    * One-character task type labels, looked up by task type index.
    */
   public static final String[] taskTypeNames = {
         "\u4e3b", // 主
            "\u652f", // 支
            "\u526f", // 副
            "\u5e2e", // 帮
            "\u56fd", // 国
            "\u8282", // 节
            "\u804c", // 职
            "\u73af", // 环
            "\u56e2", // 团
            "\u5bb6", // 家
            "\u5e08", // 师
   };
   public static final String[] taskStatusNames;

   static {
      String[] taskActionNames = {
            "\u8c08\u8bdd", // 谈话
               "\u6740\u602a", // 杀怪
               "\u6536\u96c6", // 收集
               "\u9001\u4e1c\u897f", // 送东西
               "\u63a2\u7d22", // 探索
               "\u6355\u6349", // 捕捉
               "\u6467\u6bc1", // 摧毁
               "\u62a4\u9001", // 护送
               "\u672a\u63a5", // 未接
      };
      // Only this table is kept in a field. Callers index it in this order: 0 not finished, 1
      // finished, 2 handed in, 3 failed, 4 abandoned, 5 not accepted.
      taskStatusNames = new String[] {
            "\u672a\u5b8c\u6210", // 未完成
               "\u5b8c\u6210", // 完成
               "\u5df2\u4ea4\u8fc7", // 已交过
               "\u5931\u8d25", // 失败
               "\u653e\u5f03", // 放弃
               "\u672a\u63a5", // 未接
      };
      String[] taskSpareStatusNames = {
            "\u7cbe\u7075\u7ec4", // 精灵组
               "\u6307\u5b9aNPC", // 指定NPC
      };
   }
}
