// Stand-in for the Tencent ad SDK's marker type com.qq.e.base.IBase (that SDK is not served by
// Maven): an empty interface its ad activities implement.
package com.qq.e.base;

public interface IBase {
}
