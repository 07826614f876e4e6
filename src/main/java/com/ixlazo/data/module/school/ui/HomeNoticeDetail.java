/*
 * Reads the NoticeInfo from the starting intent and writes its title, time and content into the
 * three text views of the detail layout.
 */
package com.ixlazo.data.module.school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixlazo.data.R;
import com.ixlazo.data.module.school.info.NoticeInfo;

/** Shows the notice passed as extra "noticeInfo". */
public class HomeNoticeDetail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_notice_detail);
        // The notice travels whole as a Serializable extra, so its read flag comes along too. The
        // extra must be present, as no default is used.
        NoticeInfo notice = (NoticeInfo) getIntent().getSerializableExtra("noticeInfo");
        ((TextView) findViewById(R.id.detail_title)).setText(notice.getTitle());
        ((TextView) findViewById(R.id.detail_time)).setText(notice.getCreateTime());
        ((TextView) findViewById(R.id.detail_content)).setText(notice.getContent());
    }
}
