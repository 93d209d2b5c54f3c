/*
 * Common Serializable base for the bean classes, with a fixed serialVersionUID.
 */
package com.pritazo.news.bean;

import java.io.Serializable;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = -7060210544600464481L;

}
