/*
 * Holds the outcome of a finished SceneTask: its error type, code, message and the task itself.
 * isSuccess judges the outcome from the type and code, and getResponse2 reads the response from
 * the task's request through an unchecked cast.
 */
package app.scene.rx.result;

import com.google.protobuf.GeneratedMessageLite;

import net.bravotix.SceneTask;

/**
 * 返回
 */
@Deprecated
public class SceneResult<T extends GeneratedMessageLite> {
   public int errType; // 错误类型
   public int errCode;   // 错误码
   public String errMsg; // 错误消息
   public SceneTask<T> scene; // Scene 信息

   public SceneResult(int errType, int errCode, String errMsg, SceneTask<T> scene) {
      this.errType = errType;
      this.errCode = errCode;
      this.errMsg = errMsg;
      this.scene = scene;
   }


   /**
    * 获取response
    */
   public T getResponse2() {
      @SuppressWarnings("unchecked")
      T response = (T) scene.getRequest().getResponse().a;
      return response;
   }

   public boolean isSuccess() {
      // For example, errType 4 with errCode 245 counts as success, and errType 4 with errCode 246
      // does not.
      return (errType == 0 || errType == 4) && errCode < 246;
   }
}
