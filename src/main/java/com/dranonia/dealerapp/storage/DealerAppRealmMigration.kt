package com.dranonia.dealerapp.storage

import io.realm.c0
import io.realm.j0
import io.realm.m2
import io.realm.v2
import io.realm.x2

import java.util.Date

class DealerAppRealmMigration : m2 {
    private fun addActionsToInventoryItemSchema(schema: x2, fieldSchema: v2) {
        schema.e("InventoryItem")?.apply {
            b("actions", fieldSchema)
        }
    }

    private fun addIsProspectDealerToSchema(schema: x2) {
        schema.e("Subscriber")?.apply {
            a("isProspectDealer", Boolean::class.java)
        }
    }

    private fun addLocationToSchema(schema: x2) {
        schema.e("Subscriber")?.apply {
            a("mustProvideLocation", Boolean::class.java)
                ?.a("latitude", Double::class.java)
                ?.a("longitude", Double::class.java)
                ?.l("dealerId", "compCode")
        }
    }

    private fun addProfileCodeToSchema(schema: x2) {
        schema.e("Subscriber")?.apply {
            a("profileCode", String::class.java)
        }
    }

    private fun addUppToSchema(schema: x2) {
        schema.e("Subscriber")?.apply {
            a("isUpp", Boolean::class.java)
        }
    }

    /**
     * Field is built first and passed in here, and this result is then passed to InventoryItem, so
     * the three must stay in that order.
     */
    private fun createActionSchema(schema: x2, fieldSchema: v2): v2 {
        return schema.c("Action")
            .a("name", String::class.java)
            .b("fields", fieldSchema)
            .a("method", String::class.java)
            .a("href", String::class.java)
            .a("type", String::class.java)
            .a("accept", String::class.java)

    }

    private fun createFieldSchema(schema: x2): v2 {
        return schema.c("Field")
            .a("name", String::class.java)
            .a("type", String::class.java)
            .a("value", String::class.java)
    }

    private fun createRecallItemSchema(schema: x2) {
        schema.c("RecallItem")
            .a("identifier", String::class.java, j0.PRIMARY_KEY)
            .a("vin", String::class.java)
            .a("yearMakeModel", String::class.java)
            .a("campaignCode", String::class.java)
            .a("campaignDescription", String::class.java)
    }

    private fun createSubscriberSchema(schema: x2) {
        schema.c("Subscriber")
            .a("dealerId", String::class.java, j0.PRIMARY_KEY)
            .a("isUclDealer", Boolean::class.java)
            .a("lastUpdatedDate", Date::class.java)
    }

    /**
     * When e or k gives null, the safe call skips the step without failing. The three fields stop
     * at the first null in the chain.
     */
    private fun deconstructYearMakeModel(schema: x2) {
        schema.e("RecallItem")?.apply {
            k("yearMakeModel")?.apply {
                a("year", String::class.java)
                    ?.a("make", String::class.java)
                    ?.a("model", String::class.java)
            }
        }
    }

    private fun migrateFromVersion0(realm: c0?, schema: x2) {
        createSubscriberSchema(schema)
        migrateFromVersion1(realm, schema)
    }

    private fun migrateFromVersion1(realm: c0?, schema: x2) {
        addActionsToInventoryItemSchema(
            schema,
            createActionSchema(schema, createFieldSchema(schema))
        )
        migrateFromVersion2(realm, schema)
    }

    private fun migrateFromVersion2(realm: c0?, schema: x2) {
        createRecallItemSchema(schema)
        migrateFromVersion3(realm, schema)
    }

    /**
     * The RecallItem and Subscriber removals run before those types' schemas are reshaped here.
     */
    private fun migrateFromVersion3(realm: c0?, schema: x2) {
        removeRecallItem(realm)
        deconstructYearMakeModel(schema)
        removeSubscriber(realm)
        addLocationToSchema(schema)
        migrateFromVersion4(realm, schema)
    }

    private fun migrateFromVersion4(realm: c0?, schema: x2) {
        removeSubscriber(realm)
        addIsProspectDealerToSchema(schema)
        migrateFromVersion5(realm, schema)
    }

    private fun migrateFromVersion5(realm: c0?, schema: x2) {
        removeSubscriber(realm)
        addProfileCodeToSchema(schema)
        migrateFromVersion6(realm, schema)
    }

    /**
     * This is the last step. A new version must be chained from here and given its own case in
     * migrate.
     */
    private fun migrateFromVersion6(realm: c0?, schema: x2) {
        removeSubscriber(realm)
        addUppToSchema(schema)
    }

    private fun removeRecallItem(realm: c0?) {
        realm?.b0("RecallItem")
    }

    private fun removeSubscriber(realm: c0?) {
        realm?.b0("Subscriber")
    }

    /**
     * Each migrateFromVersionN ends by calling the next one, so a file at any listed version runs
     * every later step in order up to version 6. Any other oldVersion, or a null realm, does
     * nothing.
     */
    override fun migrate(realm: c0?, oldVersion: Long, newVersion: Long) {
        realm?.T()?.apply {
            when (oldVersion) {
                0L -> migrateFromVersion0(realm, this)
                1L -> migrateFromVersion1(realm, this)
                2L -> migrateFromVersion2(realm, this)
                3L -> migrateFromVersion3(realm, this)
                4L -> migrateFromVersion4(realm, this)
                5L -> migrateFromVersion5(realm, this)
                6L -> migrateFromVersion6(realm, this)
            }
        }
    }
}
