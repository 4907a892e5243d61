package com.dorvinia.lizhifm.kit.base.viewmodel

/** How the conversation list changed: as a whole, or a row removed, inserted, appended or changed. */
enum class UpdateStatus {
    REFRESH, REMOVE, INSERT, ADD, CHANGE
}
