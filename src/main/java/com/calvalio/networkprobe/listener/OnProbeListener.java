package com.calvalio.networkprobe.listener;

import com.calvalio.networkprobe.bean.ProbeRecordBean;

import java.util.List;

/**
 * Results of one probe action: each host's record as it ends, then all of them, or an error.
 */
public interface OnProbeListener {
    void onProbeOneHostFinish(ProbeRecordBean recordBean);

    void onComplete(List<ProbeRecordBean> list);

    void onError(String errorMsg);
}
