/*
 * Declares feedback and mailbox submission, each reporting a boolean; the mailbox form also takes
 * an array of uploaded picture file names.
 */
package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;

public abstract interface GuestBookApi
{
  public abstract boolean createFeedBack(Integer userId, String userImg, String backInfo, String infoContent)
    throws ApiException;
  
  public abstract boolean createMailBox(Integer vunUserId, String userId, String userImg, String infoContent, String[] upLoadPicFileNames)
    throws ApiException;
}
