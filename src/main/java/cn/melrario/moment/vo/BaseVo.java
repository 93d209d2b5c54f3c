/*
 * Empty serializable root of the value types; subclasses inherit Serializable from it.
 */
package cn.melrario.moment.vo;

import java.io.Serializable;

public class BaseVo implements Serializable {
}
