// Stand-in for IndexableRecyclerView (not served by any registry): an item of an indexed list, grouped by the first letter of its index field.
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Receives the Latin spelling of the index field, as worked out for grouping. */
    void setFieldPinyinIndexBy(String pinyin);
}
