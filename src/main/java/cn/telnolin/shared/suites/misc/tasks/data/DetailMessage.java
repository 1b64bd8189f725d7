/*
 * Holds one message string that Jackson fills from the JSON property "errmsg" through the
 * annotated setter; the getter returns it as read, and the class can also be Java-serialized.
 */
package cn.telnolin.shared.suites.misc.tasks.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * <p>
 * Exception型のミッセージクラス。
 * </p>
 */
public class DetailMessage implements Serializable {

    private static final long serialVersionUID = 1L;
    /** 返却ミッセージ情報 */
    private String message;

    /**
     * ミッセージ情報を取得。
     * 
     * @return
     */
    public String getMessage() {
        return message;
    }

    /**
     * ミッセージ情報を設定。
     * 
     * @param message
     */
    @JsonSetter("errmsg")
    public void setMessage(String message) {
        this.message = message;
    }

}
