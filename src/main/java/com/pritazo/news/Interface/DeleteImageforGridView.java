/*
 * Callback taking the position of a grid image to delete.
 */
package com.pritazo.news.Interface;

public interface DeleteImageforGridView {
	void deleteimage(int position);
}
