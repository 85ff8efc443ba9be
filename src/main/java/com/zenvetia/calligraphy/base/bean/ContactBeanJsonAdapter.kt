/*
 * Reads and writes ContactBean as a JSON object with Moshi. fromJson matches each key against the
 * options table and hands the value to one of six shared sub-adapters. It also clears one bit of
 * mask0 for each key it sees. After the object ends, the mask decides whether the plain
 * constructor can be called or whether a reflective default-argument constructor must fill in the
 * missing properties. toJson writes the same 24 keys in the same order. The only state kept
 * between calls is the cached constructor.
 */
package com.zenvetia.calligraphy.base.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContactBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ContactBean>() {
  /**
   * Index order is the contract with fromJson: selectName returns the position of a matched key,
   * e.g. "tagList" gives 9, which selects branch 9 and bit 0x200, so adding or reordering a key
   * means changing the branches and bit masks together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "bfGroupId",
      "createTime", "groupNotification", "imGroupAvatar", "imGroupId", "imGroupName", "imGroupType",
      "imGroupUserNum", "tagList", "cityName", "avatar", "bfUserId", "imUserId", "nickname",
      "helloId", "unread", "showDisturb", "lastMsg", "lasMsgTime", "joinStatus", "needAddFriend",
      "checked", "showDivider")

  /**
   * Boxed Int adapter shared by type, imGroupUserNum, bfUserId and helloId, so a JSON null becomes
   * a null property.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "type")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "bfGroupId")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "createTime")

  private val listAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tagList")

  /**
   * Used for unread and joinStatus, which the constructor takes as primitive int; a null read here
   * is turned into an error in fromJson.
   */
  private val primitiveIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "unread")

  /**
   * Shared by the four primitive Boolean properties showDisturb, needAddFriend, checked and
   * showDivider.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "showDisturb")

  @Volatile
  private var constructorRef: Constructor<ContactBean>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ContactBean").append(')') }

  override fun fromJson(reader: JsonReader): ContactBean {
    var type: Int? = null
    var bfGroupId: String? = null
    var createTime: Long? = null
    var groupNotification: String? = null
    var imGroupAvatar: String? = null
    var imGroupId: String? = null
    var imGroupName: String? = null
    var imGroupType: String? = null
    var imGroupUserNum: Int? = null
    var tagList: List<String>? = null
    var cityName: String? = null
    var avatar: String? = null
    var bfUserId: Int? = null
    var imUserId: String? = null
    var nickname: String? = null
    var helloId: Int? = null
    // The 0 and false starting values only fill primitive slots when a key is absent; the
    // still-set mask bit then makes the constructor use the property's own default instead.
    var unread: Int? = 0
    var showDisturb: Boolean? = false
    var lastMsg: String? = null
    var lasMsgTime: Long? = null
    var joinStatus: Int? = 0
    var needAddFriend: Boolean? = false
    var checked: Boolean? = false
    var showDivider: Boolean? = false
    // Bit i stands for options index i; all 32 bits start set and each key read clears its bit, so
    // a set bit among the low 24 after the loop means that property never appeared.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and its bit is already clear.
      when (reader.selectName(options)) {
        0 -> {
          type = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          bfGroupId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          createTime = longAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          groupNotification = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          imGroupAvatar = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          imGroupId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          imGroupName = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          imGroupType = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          imGroupUserNum = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          tagList = listAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          cityName = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          avatar = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          bfUserId = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          imUserId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          nickname = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          helloId = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x8000.inv()
        }
        16 -> {
          // unread cannot hold null, so a JSON null fails with Moshi's unexpected-null error
          // naming the key and reader path rather than falling back to a default.
          unread = primitiveIntAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("unread", "unread", reader)
          mask0 = mask0 and 0x10000.inv()
        }
        17 -> {
          showDisturb = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("showDisturb", "showDisturb", reader)
          mask0 = mask0 and 0x20000.inv()
        }
        18 -> {
          lastMsg = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40000.inv()
        }
        19 -> {
          lasMsgTime = longAdapter.fromJson(reader)
          mask0 = mask0 and 0x80000.inv()
        }
        20 -> {
          joinStatus = primitiveIntAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("joinStatus", "joinStatus", reader)
          mask0 = mask0 and 0x100000.inv()
        }
        21 -> {
          needAddFriend = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("needAddFriend", "needAddFriend", reader)
          mask0 = mask0 and 0x200000.inv()
        }
        22 -> {
          checked = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("checked", "checked", reader)
          mask0 = mask0 and 0x400000.inv()
        }
        23 -> {
          showDivider = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("showDivider", "showDivider", reader)
          mask0 = mask0 and 0x800000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, nested arrays or objects included, so extra keys
          // do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the top 8 bits still set means all 24 keys were present (-1 with bits 0 to 23 cleared
    // is 0xff000000); then every primitive local holds a read value, so the !! cannot fail.
    if (mask0 == 0xff000000.toInt()) {
      return ContactBean(
          type = type,
          bfGroupId = bfGroupId,
          createTime = createTime,
          groupNotification = groupNotification,
          imGroupAvatar = imGroupAvatar,
          imGroupId = imGroupId,
          imGroupName = imGroupName,
          imGroupType = imGroupType,
          imGroupUserNum = imGroupUserNum,
          tagList = tagList,
          cityName = cityName,
          avatar = avatar,
          bfUserId = bfUserId,
          imUserId = imUserId,
          nickname = nickname,
          helloId = helloId,
          unread = unread!!,
          showDisturb = showDisturb!!,
          lastMsg = lastMsg,
          lasMsgTime = lasMsgTime,
          joinStatus = joinStatus!!,
          needAddFriend = needAddFriend!!,
          checked = checked!!,
          showDivider = showDivider!!
      )
    } else {
      // At least one key was absent, so the Kotlin default-argument constructor is used; it takes
      // the 24 values plus mask0 and a marker, and applies the declared default wherever a bit is
      // set. For {"type":1,"unread":3}, bits 0 and 16 are cleared, so those two come from JSON and
      // the other 22 from ContactBean's defaults.
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<ContactBean>? = this.constructorRef
      if (localConstructor == null) {
        // These types must match ContactBean's constructor parameters in order, boxed for nullable
        // and primitive for non-null, followed by an int for the mask and the marker type.
        localConstructor = ContactBean::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            String::class.java, Long::class.javaObjectType, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
            List::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
            String::class.java, String::class.java, Int::class.javaObjectType,
            Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
            Long::class.javaObjectType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The trailing null fills the marker slot; the argument order mirrors the type list above.
      return localConstructor!!.newInstance(
          type,
          bfGroupId,
          createTime,
          groupNotification,
          imGroupAvatar,
          imGroupId,
          imGroupName,
          imGroupType,
          imGroupUserNum,
          tagList,
          cityName,
          avatar,
          bfUserId,
          imUserId,
          nickname,
          helloId,
          unread,
          showDisturb,
          lastMsg,
          lasMsgTime,
          joinStatus,
          needAddFriend,
          checked,
          showDivider,
          mask0,
          null
      )
    }
  }

  /**
   * Only non-null values are accepted. Every key is written on each call; null properties go to
   * their adapter as null, and the writer drops that name and value unless serializeNulls is on.
   */
  override fun toJson(writer: JsonWriter, _value: ContactBean?) {
    if (_value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    intAdapter.toJson(writer, _value.type)
    writer.name("bfGroupId")
    stringAdapter.toJson(writer, _value.bfGroupId)
    writer.name("createTime")
    longAdapter.toJson(writer, _value.createTime)
    writer.name("groupNotification")
    stringAdapter.toJson(writer, _value.groupNotification)
    writer.name("imGroupAvatar")
    stringAdapter.toJson(writer, _value.imGroupAvatar)
    writer.name("imGroupId")
    stringAdapter.toJson(writer, _value.imGroupId)
    writer.name("imGroupName")
    stringAdapter.toJson(writer, _value.imGroupName)
    writer.name("imGroupType")
    stringAdapter.toJson(writer, _value.imGroupType)
    writer.name("imGroupUserNum")
    intAdapter.toJson(writer, _value.imGroupUserNum)
    writer.name("tagList")
    listAdapter.toJson(writer, _value.tagList)
    writer.name("cityName")
    stringAdapter.toJson(writer, _value.cityName)
    writer.name("avatar")
    stringAdapter.toJson(writer, _value.avatar)
    writer.name("bfUserId")
    intAdapter.toJson(writer, _value.bfUserId)
    writer.name("imUserId")
    stringAdapter.toJson(writer, _value.imUserId)
    writer.name("nickname")
    stringAdapter.toJson(writer, _value.nickname)
    writer.name("helloId")
    intAdapter.toJson(writer, _value.helloId)
    writer.name("unread")
    primitiveIntAdapter.toJson(writer, _value.unread)
    writer.name("showDisturb")
    booleanAdapter.toJson(writer, _value.showDisturb)
    writer.name("lastMsg")
    stringAdapter.toJson(writer, _value.lastMsg)
    writer.name("lasMsgTime")
    longAdapter.toJson(writer, _value.lasMsgTime)
    writer.name("joinStatus")
    primitiveIntAdapter.toJson(writer, _value.joinStatus)
    writer.name("needAddFriend")
    booleanAdapter.toJson(writer, _value.needAddFriend)
    writer.name("checked")
    booleanAdapter.toJson(writer, _value.checked)
    writer.name("showDivider")
    booleanAdapter.toJson(writer, _value.showDivider)
    writer.endObject()
  }
}
