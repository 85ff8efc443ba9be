/*
 * Reads and writes FamilyMemberEntity with Moshi, mapping the fifteen names in options to the
 * fifteen constructor parameters in the same order. fromJson stores each value it meets and clears
 * that parameter's bit in mask0. After the object ends it calls the constructor directly when
 * every name appeared. Otherwise it calls the cached reflective defaults constructor with the
 * mask, so absent parameters take their declared defaults. Every field except isCheck accepts JSON
 * null, and toJson writes every name in options order.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FamilyMemberEntityJsonAdapter(
  moshi: Moshi
): JsonAdapter<FamilyMemberEntity>() {
  /**
   * A name's index here is both its when branch and the mask bit it clears, so its position must
   * match its constructor parameter position.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "userId", "name",
      "memberType", "gender", "birth", "height", "weight", "brandId", "photo", "sport", "bmi",
      "updateBirthDay", "updateTime", "isCheck")

  /**
   * The boxed Int type lets this adapter return null, which fromJson stores without a check; the
   * Long and Float adapters work the same way.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "birth")

  private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "height")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isCheck")

  @Volatile
  private var constructorRef: Constructor<FamilyMemberEntity>? = null

  override fun fromJson(reader: JsonReader): FamilyMemberEntity {
    var id: Int? = null
    var userId: String? = null
    var name: String? = null
    var memberType: Int? = null
    var gender: Int? = null
    var birth: Long? = null
    var height: Float? = null
    var weight: Float? = null
    var brandId: Int? = null
    var photo: String? = null
    var sport: Int? = null
    var bmi: Float? = null
    var updateBirthDay: String? = null
    var updateTime: Long? = null
    // isCheck is a non-null Boolean, so it needs a placeholder; the reflective path ignores this
    // false when isCheck is absent.
    var isCheck: Boolean = false
    // Bits 0 to 14 stand for the parameters in options order; each bit is cleared when its name is
    // read, even when the value is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = intAdapter.fromJson(reader)
          // Clearing the bit after a JSON null makes the result hold null rather than the
          // parameter's default, while an absent id keeps the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          userId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          name = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          memberType = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          gender = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          birth = longAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          height = floatAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          weight = floatAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          brandId = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          photo = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          sport = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          bmi = floatAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          updateBirthDay = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          updateTime = longAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          // isCheck is the only non-null field, so a JSON null for it throws instead of being
          // stored.
          isCheck = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCheck",
              "isCheck", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffff8000 has the low 15 bits cleared, one per parameter; for example, a body with only
    // name leaves -1 and 0xfffffffb = -5, so the reflective path runs.
    if (mask0 == 0xffff8000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FamilyMemberEntity(
          id = id,
          userId = userId,
          name = name,
          memberType = memberType,
          gender = gender,
          birth = birth,
          height = height,
          weight = weight,
          brandId = brandId,
          photo = photo,
          sport = sport,
          bmi = bmi,
          updateBirthDay = updateBirthDay,
          updateTime = updateTime,
          isCheck = isCheck
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (the last parameter is DefaultConstructorMarker)
      @Suppress("UNCHECKED_CAST", "RedundantNullableReturnType") val localConstructor: Constructor<FamilyMemberEntity> =
          this.constructorRef ?: FamilyMemberEntity::class.java.getDeclaredConstructor(
          Int::class.javaObjectType, String::class.java, String::class.java,
              Int::class.javaObjectType, Int::class.javaObjectType, Long::class.javaObjectType,
              Float::class.javaObjectType, Float::class.javaObjectType, Int::class.javaObjectType,
              String::class.java, Int::class.javaObjectType, Float::class.javaObjectType,
              String::class.java, Long::class.javaObjectType, Boolean::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // Arguments follow parameter order, then mask0 so that set bits select defaults, then null
      // for the marker; the placeholder values of absent fields are ignored.
      return localConstructor.newInstance(
          id,
          userId,
          name,
          memberType,
          gender,
          birth,
          height,
          weight,
          brandId,
          photo,
          sport,
          bmi,
          updateBirthDay,
          updateTime,
          isCheck,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all fifteen names in options order and passes nullable fields straight to their
   * adapters.
   */
  override fun toJson(writer: JsonWriter, value_: FamilyMemberEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("memberType")
    intAdapter.toJson(writer, value_.memberType)
    writer.name("gender")
    intAdapter.toJson(writer, value_.gender)
    writer.name("birth")
    longAdapter.toJson(writer, value_.birth)
    writer.name("height")
    floatAdapter.toJson(writer, value_.height)
    writer.name("weight")
    floatAdapter.toJson(writer, value_.weight)
    writer.name("brandId")
    intAdapter.toJson(writer, value_.brandId)
    writer.name("photo")
    stringAdapter.toJson(writer, value_.photo)
    writer.name("sport")
    intAdapter.toJson(writer, value_.sport)
    writer.name("bmi")
    floatAdapter.toJson(writer, value_.bmi)
    writer.name("updateBirthDay")
    stringAdapter.toJson(writer, value_.updateBirthDay)
    writer.name("updateTime")
    longAdapter.toJson(writer, value_.updateTime)
    writer.name("isCheck")
    booleanAdapter.toJson(writer, value_.isCheck)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("FamilyMemberEntity").append(')') }
}
