/*
 * Binds each NoticeInfo to a row of the item_notice layout through BaseQuickAdapter, which creates
 * and recycles the rows itself.
 */
package com.ixlazo.data.module.school.ada;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixlazo.data.R;
import com.ixlazo.data.module.school.info.NoticeInfo;

import java.util.List;

/** A row per notice: its title, its time and whether it was read. */
public class HomeNoticeAdapter extends BaseQuickAdapter<NoticeInfo, BaseViewHolder> {

    public HomeNoticeAdapter(List<NoticeInfo> data) {
        super(R.layout.item_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeInfo item) {
        // The read flag becomes one of two fixed labels: 已读 when read, 未读 otherwise. setText
        // returns the holder, so the calls chain.
        helper.setText(R.id.item_notice_title, item.getTitle())
                .setText(R.id.item_notice_time, item.getCreateTime())
                .setText(R.id.item_notice_read, item.isRead() ? "已读" : "未读");
    }
}
