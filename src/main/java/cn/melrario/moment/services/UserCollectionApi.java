/*
 * Declares listing, adding and bulk removal of a user's collected contents; removal takes the user
 * id and a list of content ids.
 */
package cn.melrario.moment.services;

import cn.melrario.moment.pojo.UserCollection;

import java.util.List;

public abstract interface UserCollectionApi
{
  public abstract List<UserCollection> getAllUserCollection(Integer userId);
  
  public abstract int insertUserCollection(UserCollection userCollection);
  
  public abstract int deleteUserCollection(Integer userId, List<Integer> contentIds);
}
