/*
 * Carries a failed task's error type, its display message, optional structured content with its
 * format, and a reference location. It can travel as either a Serializable or a Parcelable.
 * TaskBase reads it from the exception handler's extras under the message key and passes it to the
 * progress viewer when the task finishes.
 */
package cn.telnolin.framework.tasks;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.framework.utilities.ExceptionUtil;

import java.io.Serializable;

public class TaskErrorInfo implements Serializable, Parcelable, IProgressViewer.IProgressResultExtraInfo {

  /**
   * Fixed so that serialized forms stay readable after the class is recompiled.
   */
  private static final long serialVersionUID = -1364022318608893939L;

  private ErrorTypeKind errorType;

  private String displayMessage;
  private ContentStructureTypeKind contentStructureType;
  private String structureContent;

  /** The reference location of the error. */
  private String referenceLocation;

  public TaskErrorInfo(ErrorTypeKind errorType, String displayMessage,
      ContentStructureTypeKind contentStructureType, String structureContent, String referenceLocation) {
    this.errorType = errorType;
    this.displayMessage = displayMessage;
    this.contentStructureType = contentStructureType;
    this.structureContent = structureContent;
    this.referenceLocation = referenceLocation;
  }

  public final String getDisplayMessage() {
    return this.displayMessage;
  }

  public final void setDisplayMessage(String displayMessage) {
    this.displayMessage = displayMessage;
  }

  public final ContentStructureTypeKind getContentStrctureType() {
    return contentStructureType;
  }

  public final void setContentStrctureType(ContentStructureTypeKind contentStrctureType) {
    this.contentStructureType = contentStrctureType;
  }

  public final String getStructureContent() {
    return structureContent;
  }

  public final void setStructureContent(String structureContent) {
    this.structureContent = structureContent;
  }

  public final String getReferenceLocation() {
    return referenceLocation;
  }

  public final void setReferenceLocation(String referenceLocation) {
    this.referenceLocation = referenceLocation;
  }

  public ErrorTypeKind getErrorType() {
    return errorType;
  }

  public void setErrorType(ErrorTypeKind errorType) {
    this.errorType = errorType;
  }

  /**
   * No file descriptors are written, so no special content flags are reported.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Indicates type of the task error.
   */
  public static enum ErrorTypeKind {
    /** Task error is unknown. */
    UNSPECIFIC,
    /** no network error. */
    NONETWORK,
    /** general server error. */
    SERVER
  }

  /** Indicates the type of the structure content. */
  public enum ContentStructureTypeKind {
    /** Indicates there isn't any structure content. */
    NONE,

    /** Indicates that the structure content is HTML. */
    HTML
  }

  /**
   * Writes five strings in a fixed order, which the Parcel constructor reads back in the same
   * order. Enums travel by name, and null stays null. Adding a field means changing both methods
   * together.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.errorType == null ? null : this.errorType.name());
    dest.writeString(this.displayMessage);
    dest.writeString(this.contentStructureType == null ? null : this.contentStructureType.name());
    dest.writeString(this.structureContent);
    dest.writeString(this.referenceLocation);
  }

  /**
   * Android looks up this static field to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<TaskErrorInfo> CREATOR = new Parcelable.Creator<TaskErrorInfo>() {
    @Override
    public TaskErrorInfo createFromParcel(Parcel source) {
      return new TaskErrorInfo(source);
    }

    @Override
    public TaskErrorInfo[] newArray(int size) {
      return new TaskErrorInfo[size];
    }
  };

  /**
   * valueOf throws IllegalArgumentException for a name that matches no constant, so renaming an
   * enum constant breaks reading parcels written with the old name.
   */
  private TaskErrorInfo(Parcel source) {
    ExceptionUtil.assertArgumentNotNull(source, "source");
    String errorType = source.readString();
    this.errorType = errorType == null ? null : ErrorTypeKind.valueOf(errorType);
    this.displayMessage = source.readString();
    String contentStrctureTypeString = source.readString();
    this.contentStructureType = contentStrctureTypeString == null ? null
        : ContentStructureTypeKind.valueOf(contentStrctureTypeString);
    this.structureContent = source.readString();
    this.referenceLocation = source.readString();
  }
}
