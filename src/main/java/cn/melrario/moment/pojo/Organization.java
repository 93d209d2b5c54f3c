/*
 * Serializable class with no fields or methods of its own.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

public class Organization implements Serializable {
}
