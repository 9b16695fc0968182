package com.gs.cloudstorage.archive;

import com.base.router.facade.template.ISyringe;

/**
 * Hand-written syringe of ArchiveManagerActivity: fills its public fields from the extras of the
 * intent that started it, under the fields' own names.
 */
public class ArchiveManagerActivity$$Router$$Autowired implements ISyringe {
    @Override
    public void inject(Object target) {
        ArchiveManagerActivity activity = (ArchiveManagerActivity) target;
        activity.localFilePath = activity.getIntent().getStringExtra("localFilePath");
        activity.localArchiveDesc = activity.getIntent().getStringExtra("localArchiveDesc");
        activity.localArchiveTime = activity.getIntent().getLongExtra("localArchiveTime", activity.localArchiveTime);
    }
}
