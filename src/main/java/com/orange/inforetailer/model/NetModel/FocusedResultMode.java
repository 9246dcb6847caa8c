/*
 * Subscription response that adds a single int id to the code and message.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

/**
 * 订阅
 */
public class FocusedResultMode extends BaseMode {
    public int id;
}
