// Stands in for ActiveAndroid's Select query builder: new Select().from(Model class) starts a query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
