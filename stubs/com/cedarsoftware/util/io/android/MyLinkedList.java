// Stand-in for the Android port of json-io's linked list: a LinkedList whose push() appends.
package com.cedarsoftware.util.io.android;

import java.util.LinkedList;

public class MyLinkedList<E> extends LinkedList<E> implements MyDeque<E> {

	private static final long serialVersionUID = 1L;

	@Override
	public void push(E e) {
		addLast(e);
	}
}
