/*
 * Builds a password-reset body for a user name.
 */
package com.weltezo.health.entity;

import com.weltezo.health.utils.SignatureTool;

import java.security.NoSuchAlgorithmException;

public class ResetPassWord {
    public ResetPassWord(String passWord, String userName) throws NoSuchAlgorithmException {
        // Stores the result of SignatureTool.signByMD5 rather than the given text, and passes
        // NoSuchAlgorithmException on to the caller.
        this.password = SignatureTool.signByMD5(passWord);
        this.userName = userName;
    }
    public String password;
    public String userName;
}
