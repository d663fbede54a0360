/*
 * Declares the steps that prepare BaseIndexPinyinBean items for an index bar: convert them, sort A
 * to Z, gather the index groups and fill each item's index tag. Each method returns the helper, so
 * the calls can be chained.
 */
package com.briverel.common.widget.indexlib.IndexBar.helper;

import com.briverel.common.widget.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

public interface IIndexBarDataHelper {
    /**
     * 将数据源转化为BaseIndexPinyinBean
     */
    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas);

    /**
     * 对原始数据集合排序:A~Z
     */
    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas);

    /**
     * 获取最终的索引分组信息
     * 和原始集合（已排序的）中所有数据排序后的返回结果
     */
    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceDatas, List<String> indexDatas);

    /**
     * 填充indexTag
     */
    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> sourceDatas);
}
