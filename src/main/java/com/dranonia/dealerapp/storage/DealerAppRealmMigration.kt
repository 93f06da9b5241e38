/*
 * Brings the local Realm database schema up to version 6 from whatever version it was stored at.
 * migrate picks the step for the stored version, and each migrateFromVersionN step runs its own
 * changes and then calls the next one, so every later step also runs, in order. For example, old
 * version 4 deletes Subscriber rows and adds isProspectDealer, then does the same for profileCode,
 * then for isUpp. Object types are created before the steps that link to them or add fields to
 * them. Some steps also delete all stored RecallItem or Subscriber objects before reshaping those
 * types.
 */
package com.dranonia.dealerapp.storage

import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmMigration
import io.realm.RealmObjectSchema
import io.realm.RealmSchema

import java.util.Date

class DealerAppRealmMigration : RealmMigration {
    private fun addActionsToInventoryItemSchema(schema: RealmSchema, fieldSchema: RealmObjectSchema) {
        schema.get("InventoryItem")?.apply {
            addRealmListField("actions", fieldSchema)
        }
    }

    private fun addIsProspectDealerToSchema(schema: RealmSchema) {
        schema.get("Subscriber")?.apply {
            addField("isProspectDealer", Boolean::class.java)
        }
    }

    private fun addLocationToSchema(schema: RealmSchema) {
        schema.get("Subscriber")?.apply {
            addField("mustProvideLocation", Boolean::class.java)
                ?.addField("latitude", Double::class.java)
                ?.addField("longitude", Double::class.java)
                ?.renameField("dealerId", "compCode")
        }
    }

    private fun addProfileCodeToSchema(schema: RealmSchema) {
        schema.get("Subscriber")?.apply {
            addField("profileCode", String::class.java)
        }
    }

    private fun addUppToSchema(schema: RealmSchema) {
        schema.get("Subscriber")?.apply {
            addField("isUpp", Boolean::class.java)
        }
    }

    /**
     * Field must already exist, because the fields list links to it.
     */
    private fun createActionSchema(schema: RealmSchema, fieldSchema: RealmObjectSchema): RealmObjectSchema {
        return schema.create("Action")
            .addField("name", String::class.java)
            .addRealmListField("fields", fieldSchema)
            .addField("method", String::class.java)
            .addField("href", String::class.java)
            .addField("type", String::class.java)
            .addField("accept", String::class.java)

    }

    private fun createFieldSchema(schema: RealmSchema): RealmObjectSchema {
        return schema.create("Field")
            .addField("name", String::class.java)
            .addField("type", String::class.java)
            .addField("value", String::class.java)
    }

    private fun createRecallItemSchema(schema: RealmSchema) {
        schema.create("RecallItem")
            .addField("identifier", String::class.java, FieldAttribute.PRIMARY_KEY)
            .addField("vin", String::class.java)
            .addField("yearMakeModel", String::class.java)
            .addField("campaignCode", String::class.java)
            .addField("campaignDescription", String::class.java)
    }

    /**
     * dealerId starts as the primary key and is renamed to compCode in the version 3 step.
     */
    private fun createSubscriberSchema(schema: RealmSchema) {
        schema.create("Subscriber")
            .addField("dealerId", String::class.java, FieldAttribute.PRIMARY_KEY)
            .addField("isUclDealer", Boolean::class.java)
            .addField("lastUpdatedDate", Date::class.java)
    }

    /**
     * When get or removeField gives null, the safe call skips the step without failing. The three
     * fields stop at the first null in the chain.
     */
    private fun deconstructYearMakeModel(schema: RealmSchema) {
        schema.get("RecallItem")?.apply {
            removeField("yearMakeModel")?.apply {
                addField("year", String::class.java)
                    ?.addField("make", String::class.java)
                    ?.addField("model", String::class.java)
            }
        }
    }

    private fun migrateFromVersion0(realm: DynamicRealm?, schema: RealmSchema) {
        createSubscriberSchema(schema)
        migrateFromVersion1(realm, schema)
    }

    /**
     * Field is created first, then Action, then the actions list is added to InventoryItem. If
     * InventoryItem is not in the schema, the list is skipped but Action and Field are still
     * created.
     */
    private fun migrateFromVersion1(realm: DynamicRealm?, schema: RealmSchema) {
        addActionsToInventoryItemSchema(
            schema,
            createActionSchema(schema, createFieldSchema(schema))
        )
        migrateFromVersion2(realm, schema)
    }

    private fun migrateFromVersion2(realm: DynamicRealm?, schema: RealmSchema) {
        createRecallItemSchema(schema)
        migrateFromVersion3(realm, schema)
    }

    /**
     * All RecallItem and Subscriber objects are deleted before their fields change, so no existing
     * rows carry over into the new shape. Renaming dealerId to compCode here is what lets
     * SubscriberStore query by compCode.
     */
    private fun migrateFromVersion3(realm: DynamicRealm?, schema: RealmSchema) {
        removeRecallItem(realm)
        deconstructYearMakeModel(schema)
        removeSubscriber(realm)
        addLocationToSchema(schema)
        migrateFromVersion4(realm, schema)
    }

    private fun migrateFromVersion4(realm: DynamicRealm?, schema: RealmSchema) {
        removeSubscriber(realm)
        addIsProspectDealerToSchema(schema)
        migrateFromVersion5(realm, schema)
    }

    private fun migrateFromVersion5(realm: DynamicRealm?, schema: RealmSchema) {
        removeSubscriber(realm)
        addProfileCodeToSchema(schema)
        migrateFromVersion6(realm, schema)
    }

    /**
     * This is the last step, so the chain of calls stops here.
     */
    private fun migrateFromVersion6(realm: DynamicRealm?, schema: RealmSchema) {
        removeSubscriber(realm)
        addUppToSchema(schema)
    }

    private fun removeRecallItem(realm: DynamicRealm?) {
        realm?.delete("RecallItem")
    }

    private fun removeSubscriber(realm: DynamicRealm?) {
        realm?.delete("Subscriber")
    }

    /**
     * Only oldVersion is matched; a value outside 0 to 6 matches no branch and leaves the schema
     * as it is. If realm or its schema is null, nothing runs.
     */
    override fun migrate(realm: DynamicRealm?, oldVersion: Long, newVersion: Long) {
        realm?.schema?.apply {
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
