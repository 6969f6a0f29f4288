/*
 * Password-change payload whose constructor stores the values returned by SignatureTool.signByMD5
 * for both passwords, not the strings it was given.
 */
package com.weltezo.health.entity;

import com.weltezo.health.utils.SignatureTool;

import java.security.NoSuchAlgorithmException;

/**
 * @Description: 更新密码
 */
public class UpdatePassWord {

    public String newPassword;
    public String oldPassword;

    public UpdatePassWord(String newPassWord, String oldPassWord) throws NoSuchAlgorithmException {
        this.newPassword = SignatureTool.signByMD5(newPassWord);
        this.oldPassword = SignatureTool.signByMD5(oldPassWord);
    }
}
