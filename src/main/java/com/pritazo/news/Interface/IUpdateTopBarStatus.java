/*
 * Asks the host to show or hide its bar by a flag.
 */
package com.pritazo.news.Interface;

public interface IUpdateTopBarStatus {
	void updateTopBarStatus(boolean visible);
}
