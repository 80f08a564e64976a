// Stand-in for the ByteDance AppLog SDK's logger interface (outside analytics service).
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable t);
}
