package com.sellaRel.www.domain;

/** A common question: the same fields as a question of a list. */
public class UsualQuestion extends QuesList {
}
