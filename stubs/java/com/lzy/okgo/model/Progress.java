// Stand-in for OkGo 3.x's com.lzy.okgo.model.Progress: bytes sent so far of an upload.
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;

    @Override
    public String toString() {
        return "Progress{currentSize=" + currentSize + ", totalSize=" + totalSize + "}";
    }
}
