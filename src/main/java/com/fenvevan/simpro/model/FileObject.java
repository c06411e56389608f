/*
 * Public-field record of a file name and fileId with a status, an update time and a deleted flag.
 * All numeric fields start at 0.
 */
package com.fenvevan.simpro.model;

public class FileObject {
  public FileObject() {

  }

  public FileObject(String name, String fileId) {
    this.name = name;
    this.fileId = fileId;
    this.status = 0;
  }

  public long id;
  public String name;
  public String fileId;
  public int status = 0;
  public long updatedAt;
  public int deleted;
}
