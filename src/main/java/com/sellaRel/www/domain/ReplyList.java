package com.sellaRel.www.domain;

/** A reply to a question: the same fields as a book comment. */
public class ReplyList extends BookComment {
}
