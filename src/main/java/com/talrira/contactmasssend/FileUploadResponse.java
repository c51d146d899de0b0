package com.talrira.contactmasssend;

import com.talrira.im.api.base.BaseResponsei3;

import java.util.List;

/**
 * Reply to i3/file/upload: the addresses of the uploaded files.
 */
public class FileUploadResponse extends BaseResponsei3<List<String>> {
}
