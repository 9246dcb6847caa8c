/*
 * One page of messages, each with type, creation time, content and a read flag, plus page_total
 * and hasmore.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class MessageListMode extends BaseMode {


    // 总页数
    public int page_total;

    // 是否有更多
    public boolean hasmore;

    // 数据列表
    public List<MessageDate> datas;

    public class MessageDate {
        public Long id;
        public Integer typeId;
        public String creatTime;
        public String messContent;
        public String typeName;
        /**
         * Primitive int, so it stays 0 when never assigned, unlike the boxed fields above, which
         * stay null.
         */
        public int isRead;


    }

}
