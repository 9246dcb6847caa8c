/*
 * Product search history, returned as a plain list of search strings.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

//产品历史搜索
public class ProductSearchMode2 extends BaseMode{
    public List<String> datas;
}
