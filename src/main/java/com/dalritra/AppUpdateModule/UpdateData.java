/*
 * Holds one entry of the update file list: the URL to fetch it from, where to place it (the Opt
 * folder plus FileName), its size, version and hash, error fields, and flags for whether it needs
 * a download or marks a deletion. UpdateFileTask reads these entries to decide what to download
 * and sums FileSize for progress. copy() duplicates an entry field by field, and the class is
 * Serializable.
 */
package com.dalritra.AppUpdateModule;

import java.io.Serializable;

public class UpdateData implements Comparable<UpdateData>, Serializable {
    private String Key;
    private boolean IsDelete;
    private String Opt;
    private String FileName;
    private int FileOffset;
    private int FileVersion;
    private String HashCode;
    private String UpdateFilePath;
    private int ErrCode;
    private String ErrDesc;
    private int FileSize;
    /**
     * False by default, so UpdateFileTask skips an entry unless setIsNeedUpdate(true) was called.
     * A skipped entry still adds its FileSize to progress.
     */
    private boolean IsNeedUpdate = false;
    private boolean IsDLL;
    /**
     * setIsDelete(String) compares against this exactly, so only "1" marks a deletion, and a null
     * argument throws NullPointerException.
     */
    public static final String KEYVAL_DELETE = "1";
    public static final int CMD_REPLACE = 0;
    public static final int CMD_DELETE = 1;
    private int Command = 0;


    public boolean isIsDLL() {
        return IsDLL;
    }

    public void setIsDLL(boolean isDLL) {
        IsDLL = isDLL;
    }

    public int getFileVersion() {
        return FileVersion;
    }

    public void setFileVersion(int fileVersion) {
        FileVersion = fileVersion;
    }

    public boolean isNeedUpdate() {
        return IsNeedUpdate;
    }

    public void setIsNeedUpdate(boolean isNeedUpdate) {
        IsNeedUpdate = isNeedUpdate;
    }

    /**
     * Takes a boxed Integer and unboxes it, so passing null throws NullPointerException.
     */
    public void setFileSize(Integer len) {
        FileSize = len;
    }

    public int getFileSize() {
        return FileSize;
    }

    public String getErrDesc() {
        return ErrDesc;
    }

    public void setErrDesc(String errDesc) {
        ErrDesc = errDesc;
    }

    public int getErrCode() {
        return ErrCode;
    }

    public void setErrCode(int errCode) {
        ErrCode = errCode;
    }

    public String getUpdateFilePath() {
        return UpdateFilePath;
    }

    public void setUpdateFilePath(String updateFilePath) {
        UpdateFilePath = updateFilePath;
    }

    public String getHashCode() {
        return HashCode;
    }

    public void setHashCode(String hashCode) {
        HashCode = hashCode;
    }

    public int getFileOffset() {
        return FileOffset;
    }

    public void setFileOffset(int fileOffset) {
        FileOffset = fileOffset;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getKey() {
        return Key;
    }

    public void setIsDelete(String Key) {
        this.IsDelete = Key.equals(KEYVAL_DELETE);
    }

    /**
     * This Boolean overload also unboxes, so null throws NullPointerException.
     */
    public void setIsDelete(Boolean isDelete) {
        this.IsDelete = isDelete;
    }

    public boolean IsDelete() {
        return IsDelete;
    }

    public void SetOpt(String inOpt) {
        Opt = inOpt;
    }

    public String GetOpt() {
        return Opt;
    }

    @Override
    public int compareTo(UpdateData another) {
        return 0;
    }

    /**
     * Builds a new instance and assigns fields one by one. Every copied field is a String or a
     * primitive, so the copy shares no mutable objects with the original.
     */
    public UpdateData copy() {
        UpdateData copy = new UpdateData();
        copy.UpdateFilePath = UpdateFilePath;
        copy.HashCode = HashCode;
        copy.FileOffset = FileOffset;
        copy.FileName = FileName;
        copy.ErrDesc = ErrDesc;
        copy.Key = Key;
        copy.IsDelete = IsDelete;
        copy.Opt = Opt;
        copy.FileVersion = FileVersion;
        copy.FileSize = FileSize;
        copy.IsNeedUpdate = IsNeedUpdate;
        copy.IsDLL = IsDLL;
        copy.ErrCode = ErrCode;
        return copy;
    }
}
