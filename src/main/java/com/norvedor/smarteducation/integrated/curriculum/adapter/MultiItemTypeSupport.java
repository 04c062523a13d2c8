/*
 * Contract for choosing a layout id and a view type for each item, plus the total count of view
 * types.
 */
package com.norvedor.smarteducation.integrated.curriculum.adapter;

/**
 * @说明: 多条目支持接口类
 */
public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType, T t);

    int getViewTypeCount();

    int getItemViewType(int postion, T t);
}
