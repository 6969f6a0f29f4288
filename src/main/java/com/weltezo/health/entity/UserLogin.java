/*
 * Login payload that keeps the user name as given but replaces the password with
 * SignatureTool.signByMD5's result, throwing NoSuchAlgorithmException if that call does.
 */
package com.weltezo.health.entity;

import com.weltezo.health.utils.SignatureTool;

import java.security.NoSuchAlgorithmException;

public class UserLogin {
    public String userName;
    public String password;

    public UserLogin(String userName, String password) throws NoSuchAlgorithmException {
        this.userName = userName;
        this.password = SignatureTool.signByMD5(password);
    }
}
