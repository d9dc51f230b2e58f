/*
 * Bundles the outcome of one speech evaluation: the reference text, the recording file, the JSON
 * result string and the CoreType used, plus the ReadInfoP paragraph that was evaluated.
 */
package com.mireto.student.entity;

import com.chivox.core.CoreType;
import com.chivox.cube.output.RecordFile;

import java.io.Serializable;

//评测完成后记录测试结果p
public class RecordResult implements Serializable{
    private static final long serialVersionUID = 2086983765260515359L;
    private String refText;
    private RecordFile lastRecordFile;//测试完的录音文件
    /**
     * The constructor overwrites the "" default, so passing null leaves this null.
     */
    private String jsonStr = "";//评测结果返回成json
    private CoreType coretype;//测试类型 （是中文评测还是英文评测）
    private ReadInfoP para;//评测的p

    public RecordResult(String refText, RecordFile lastRecordFile, String jsonStr, CoreType coretype) {
        this.refText = refText;
        this.lastRecordFile = lastRecordFile;
        this.jsonStr = jsonStr;
        this.coretype = coretype;
    }

    public String getRefText() {
        return refText;
    }

    public RecordFile getLastRecordFile() {
        return lastRecordFile;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public CoreType getCoretype() {
        return coretype;
    }

    public ReadInfoP getPara() {
        return para;
    }

    /**
     * The paragraph is not a constructor argument; it stays null until this is called after
     * construction.
     */
    public void setPara(ReadInfoP para) {
        this.para = para;
    }
}
