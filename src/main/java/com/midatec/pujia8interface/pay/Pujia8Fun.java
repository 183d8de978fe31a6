/*
 * A single-method callback that carries one text message back to the game.
 */
package com.midatec.pujia8interface.pay;

/** An answer to the game; the Unity host implements it (AndroidJavaProxy). */
public interface Pujia8Fun {
    void fun(String message);
}
