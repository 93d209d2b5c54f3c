package cn.melrario.moment.vo;

/**
 * BaseVo subclass with no fields of its own; it is only serializable.
 */
public class MyvoiceVo extends BaseVo {
}
