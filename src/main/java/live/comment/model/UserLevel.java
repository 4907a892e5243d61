/*
 * Models a user's level badge, built from either of two protobuf forms or by hand through a
 * builder. fromSimpleLevel copies the few fields of the short form and marks the result visible;
 * fromLevel copies the fuller set and marks it not visible. The two filter methods walk a level
 * list, keep entries whose level is present and at least the limit, and convert each one through
 * the matching factory. The builder collects every field, and build passes the builder to the
 * constructor, which reads it back through static getters.
 */
package live.comment.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;

public class UserLevel {

  public final static int DEFAULT_TYPE = 1;

  /**
   * 用户ID
   */
  public long userId;

  /**
   * 用户等级类型
   */
  public int type;

  /**
   * 权值
   */
  public int weight;

  /**
   * 等级
   */
  public int level;

  /**
   * 进度
   */
  public int progress;

  /**
   * Filled only by fromLevel or the builder; the short form leaves it 0.
   */
  public long amount;

  /**
   * 等级描述
   */
  public String describe;

  /**
   * 等级图
   */
  public String cover;

  /**
   * 图片宽高比
   */
  public float aspect;

  /**
   * Set only by fromLevel or the builder; stays null for results from fromSimpleLevel.
   */
  public String action;

  /**
   * 由简要等级数据构建时为 true，由完整等级数据构建时为 false
   */
  public boolean visible;

  /**
   * Fields the short form does not carry (userId, progress, amount, describe, action) stay at 0 or
   * null.
   */
  public static UserLevel fromSimpleLevel(LZModelsPtlbuf.simpleUserLevel level) {
    UserLevel userLevel = new UserLevel();
    // visible depends on which factory ran, not on anything in the message.
    userLevel.visible = true;
    if (level.hasType()) {
      userLevel.type = level.getType();
    }
    if (level.hasLevel()) {
      userLevel.level = level.getLevel();
    }
    if (level.hasCover()) {
      userLevel.cover = level.getCover();
    }
    if (level.hasWeight()) {
      userLevel.weight = level.getWeight();
    }
    if (level.hasAspect()) {
      userLevel.aspect = level.getAspect();
    }

    return userLevel;
  }

  /**
   * Copies type, level, cover, weight, aspect, action, describe, amount and progress when present;
   * userId is left at 0 here as well.
   */
  public static UserLevel fromLevel(LZModelsPtlbuf.userLevel level) {
    UserLevel userLevel = new UserLevel();
    userLevel.visible = false;
    if (level.hasType()) {
      userLevel.type = level.getType();
    }
    if (level.hasLevel()) {
      userLevel.level = level.getLevel();
    }

    if (level.hasCover()) {
      userLevel.cover = level.getCover();
    }
    if (level.hasWeight()) {
      userLevel.weight = level.getWeight();
    }
    if (level.hasAspect()) {
      userLevel.aspect = level.getAspect();
    }
    if (level.hasAction()) {
      userLevel.action = level.getAction();
    }
    if (level.hasDescribe()) {
      userLevel.describe = level.getDescribe();
    }
    if (level.hasAmount()) {
      userLevel.amount = level.getAmount();
    }
    if (level.hasProgress()) {
      userLevel.progress = level.getProgress();
    }

    return userLevel;
  }

  /**
   * 取出等级不低于限制的简要等级数据
   *
   * @param levelLimit 接收处理的等级限制
   * @return 没有数据时为 null
   */
  public static List<UserLevel> filterSimpleLevels(LZModelsPtlbuf.simpleUserLevels levels, int levelLimit) {
    List<UserLevel> retList = null;

    // Returns null when levels is null or empty, but returns an empty list when entries exist and
    // all of them fall below the limit. Example: levels 2, 5 and 8 with limit 5 give a list
    // holding 5 and 8, in that order.
    if (levels != null && levels.getLevelsCount() > 0) {
      retList = new ArrayList<>();
      List<LZModelsPtlbuf.simpleUserLevel> list = levels.getLevelsList();

      for (LZModelsPtlbuf.simpleUserLevel lev : list) {
        // Entries without a level are dropped even when levelLimit is 0 or negative, because
        // hasLevel is checked before the comparison.
        if (lev != null && lev.hasLevel() && lev.getLevel() >= levelLimit) {
          retList.add(UserLevel.fromSimpleLevel(lev));
        }
      }
    }

    return retList;
  }

  /**
   * Follows the same null, limit and order rules as filterSimpleLevels over the full form, so
   * results carry action, describe, amount and progress and have visible false.
   */
  public static List<UserLevel> filterLevels(LZModelsPtlbuf.userLevels levels, int levelLimit) {
    List<UserLevel> retList = null;

    if (levels != null && levels.getLevelsCount() > 0) {
      retList = new ArrayList<>();
      List<LZModelsPtlbuf.userLevel> list = levels.getLevelsList();

      for (LZModelsPtlbuf.userLevel lev : list) {
        if (lev != null && lev.hasLevel() && lev.getLevel() >= levelLimit) {
          retList.add(UserLevel.fromLevel(lev));
        }
      }
    }

    return retList;
  }

  /**
   * Leaves every field at its default, including visible false.
   */
  public UserLevel()
  {
        
  }

  /**
   * Copies all eleven builder fields at construction time, so later setter calls on the builder do
   * not change this instance.
   */
  public UserLevel(UserLevelBuilder builder) {
    this.userId = UserLevelBuilder.getUserId(builder);
    this.type = UserLevelBuilder.getType(builder);
    this.weight = UserLevelBuilder.getWeight(builder);
    this.level = UserLevelBuilder.getLevel(builder);
    this.progress = UserLevelBuilder.getProgress(builder);
    this.amount = UserLevelBuilder.getAmount(builder);
    this.describe = UserLevelBuilder.getDescribe(builder);
    this.cover = UserLevelBuilder.getCover(builder);
    this.aspect = UserLevelBuilder.getAspect(builder);
    this.action = UserLevelBuilder.getAction(builder);
    this.visible = UserLevelBuilder.isVisible(builder);
  }

  /**
   * Each call returns a fresh builder with every field at its default.
   */
  public static UserLevelBuilder builder() {
    return new UserLevelBuilder();
  }

  /**
   * Each setter returns the builder itself, so calls can be chained; the fields are also public
   * and can be assigned directly. One builder can produce several separate UserLevel instances
   * through repeated build calls.
   */
  public static final class UserLevelBuilder {

    public long userId;
    public int type;
    public int weight;
    public int level;
    public int progress;
    public long amount;
    public String describe;
    public String cover;
    public float aspect;
    public String action;
    public boolean visible;

    public UserLevelBuilder() {
    }

    public UserLevelBuilder setUserId(long userId) {
      this.userId = userId;
      return this;
    }

    public UserLevelBuilder setType(int type) {
      this.type = type;
      return this;
    }

    public UserLevelBuilder setWeight(int weight) {
      this.weight = weight;
      return this;
    }

    public UserLevelBuilder setLevel(int level) {
      this.level = level;
      return this;
    }

    public UserLevelBuilder setProgress(int progress) {
      this.progress = progress;
      return this;
    }

    public UserLevelBuilder setAmount(long amount) {
      this.amount = amount;
      return this;
    }

    public UserLevelBuilder setDescribe(String describe) {
      this.describe = describe;
      return this;
    }

    public UserLevelBuilder setCover(String cover) {
      this.cover = cover;
      return this;
    }

    public UserLevelBuilder setAspect(float aspect) {
      this.aspect = aspect;
      return this;
    }

    public UserLevelBuilder setAction(String action) {
      this.action = action;
      return this;
    }

    public UserLevelBuilder setVisible(boolean visible) {
      this.visible = visible;
      return this;
    }

    /**
     * Creates a new UserLevel on each call from the builder's current field values.
     */
    public UserLevel build() {
      return new UserLevel(this);
    }

    /**
     * The UserLevel constructor reads builder state only through these static getters; they add no
     * checks, so passing a null builder throws NullPointerException.
     */
    public static long getUserId(UserLevelBuilder builder) {
      return builder.userId;
    }

    public static int getType(UserLevelBuilder builder) {
      return builder.type;
    }

    public static boolean isVisible(UserLevelBuilder builder) {
      return builder.visible;
    }

    public static int getWeight(UserLevelBuilder builder) {
      return builder.weight;
    }

    public static int getLevel(UserLevelBuilder builder) {
      return builder.level;
    }

    public static int getProgress(UserLevelBuilder builder) {
      return builder.progress;
    }

    public static long getAmount(UserLevelBuilder builder) {
      return builder.amount;
    }

    public static String getDescribe(UserLevelBuilder builder) {
      return builder.describe;
    }

    public static String getCover(UserLevelBuilder builder) {
      return builder.cover;
    }

    public static float getAspect(UserLevelBuilder builder) {
      return builder.aspect;
    }

    public static String getAction(UserLevelBuilder builder) {
      return builder.action;
    }
  }
}
