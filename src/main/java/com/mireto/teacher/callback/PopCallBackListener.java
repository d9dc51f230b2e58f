/*
 * Callback that hands back a CheckEntity; its method does not use the type parameter T.
 */
package com.mireto.teacher.callback;

import com.mireto.teacher.entity.CheckEntity;

public interface PopCallBackListener<T> {

    void onSuccess(CheckEntity info);
    

}
