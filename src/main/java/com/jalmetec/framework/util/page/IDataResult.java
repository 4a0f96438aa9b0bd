/*
 * Carries one loaded page's items and the total item count.
 */
package com.jalmetec.framework.util.page;

import java.util.ArrayList;

/**
 * 数据层的持久封装类
 * 
 * @param <T>
 */
public class IDataResult<T> {
    public int maxItems;
    public ArrayList<T> values;
}
