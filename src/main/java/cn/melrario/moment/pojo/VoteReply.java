package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * Serializable class with no fields or methods of its own.
 */
public class VoteReply implements Serializable {
}
