/*
 * LIFO stack built as a singly linked chain in which each node points to the one below and only
 * the top is held. Push and pop therefore take constant time, while indexed reads walk down from
 * the top.
 */
package com.dorralia.screens

class Stack<T> {

    private var last: Node<T>? = null
    var size: Int = 0

    private fun checkNotEmpty() {
        // Failure raises a plain Throwable, which catch clauses for Exception do not intercept.
        last ?: throw Throwable("Stack is empty")
    }

    private fun checkBounds(pos: Int) {
        if (pos >= size) throw Throwable("Index out of bounds: $pos >= $size")
    }

    fun peek(): T {
        checkNotEmpty()
        return last!!.value
    }

    fun pop(): T {
        checkNotEmpty()
        return last!!.value.also {
            last = last!!.prev
            size--
        }
    }

    fun push(value: T){
        last = Node(last, value)
        size++
    }

    fun set(value: T) {
        checkNotEmpty()
        // Replaces the top value by building a new node over the same predecessor, so size stays
        // unchanged.
        last = Node(last!!.prev, value)
    }

    operator fun get(pos: Int): T{
        checkNotEmpty()
        checkBounds(pos)
        var node = last
        // Index 0 is the bottom and size - 1 the top, so the top is rem nodes above pos.
        val rem = size - 1 - pos
        // For size 3 and pos 0, rem is 2, so two steps down from the top reach the bottom node.
        if (rem >= 0) {
            (1..rem).forEach { it ->
                node = node!!.prev
            }
        }
        return node!!.value
    }

    fun iterator(): Iterator<T> {

        return object : Iterator<T> {

            private var index: Int = 0
            /**
             * Iteration starts at the top, so values come out newest first.
             */
            private var item: Node<T>? = last

            override fun hasNext(): Boolean {
                return index < size && item != null
            }

            override fun next(): T {
                if (!hasNext() || item == null) {
                    throw NoSuchElementException()
                }
                index++
                return item!!.also { item = it.prev }.value
            }
        }
    }

    override fun toString(): String {
        var el = last
        var result = ""
        while (el != null) {
            // Prepending while walking down puts the bottom first, so pushing a and then b gives
            // "> a> b".
            result = "> ${el.value}" + result
            el = el.prev
        }
        return result
    }

    fun clear() {
        last = null
        size = 0
    }

    fun empty(): Boolean {
        return last == null
    }

    class Node<U>(val prev: Node<U>?, val value: U)
}
