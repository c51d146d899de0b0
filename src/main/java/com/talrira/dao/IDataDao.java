/*
 * Generic persistence contract: save or update one item or a list, query all of a class, and
 * delete by item, by field value, or all of a class.
 */
package com.talrira.dao;

import java.util.List;

public interface IDataDao<T> {

    void saveOrUpdate(T item);

    void saveOrUpdate(List<T> list);

    List<T> queryAll(Class<T> clazz);

    void delete(final T item);

    void delete(final Class<T> clazz, final String fieldName, final String value);

    void deleteAll(Class<T> clazz);
}
