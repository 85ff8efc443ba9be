/*
 * Converts ShoppingCartGoodsEntity to and from JSON with Moshi. fromJson gathers the four known
 * keys into locals and passes them to the primary constructor, and toJson writes the same four
 * keys in the same order. Every property is nullable, so a missing key and a JSON null both end up
 * as null and no input value is rejected.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ShoppingCartGoodsEntityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShoppingCartGoodsEntity>() {
  /**
   * selectName returns 0 to 3 in this order, and the when in fromJson relies on those indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("totalAmount",
      "vipTotalAmount", "discountsAmount", "productList")

  /**
   * One boxed-double adapter serves all three amount fields, so a JSON null comes through as
   * Kotlin null.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "totalAmount")


  private val productListAdapter:
          JsonAdapter<List<GoodsItemEntity>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GoodsItemEntity::class.java),
          emptySet(), "productList")

  /**
   * Capacity 45 is the exact length: 21 for the prefix, 23 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ShoppingCartGoodsEntity").append(')')
  }

  override fun fromJson(reader: JsonReader): ShoppingCartGoodsEntity {
    var totalAmount: Double? = null
    var vipTotalAmount: Double? = null
    var discountsAmount: Double? = null
    var productList: List<GoodsItemEntity>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice keeps its last value, since each branch just reassigns its local.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          totalAmount = nullableDoubleAdapter.fromJson(reader)
        }
        1 -> {
          vipTotalAmount = nullableDoubleAdapter.fromJson(reader)
        }
        2 -> {
          discountsAmount = nullableDoubleAdapter.fromJson(reader)
        }
        3 -> productList = productListAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Every argument is passed explicitly, so a key absent from the JSON reaches the constructor
    // as null.
    return ShoppingCartGoodsEntity(
        totalAmount = totalAmount,
        vipTotalAmount = vipTotalAmount,
        discountsAmount = discountsAmount,
        productList = productList
    )
  }

  /**
   * A null entity throws instead of producing JSON null; wrapping the adapter with nullSafe()
   * handles null.
   */
  override fun toJson(writer: JsonWriter, entity: ShoppingCartGoodsEntity?) {
    if (entity == null) {
      throw NullPointerException("value_ was null! Wrap in " +
          ".nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("totalAmount")
    nullableDoubleAdapter.toJson(writer, entity.totalAmount)
    writer.name("vipTotalAmount")
    nullableDoubleAdapter.toJson(writer, entity.vipTotalAmount)
    writer.name("discountsAmount")
    nullableDoubleAdapter.toJson(writer, entity.discountsAmount)
    writer.name("productList")
    productListAdapter.toJson(writer, entity.productList)
    writer.endObject()
  }
}
