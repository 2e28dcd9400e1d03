/*
 * Writes the same name through the maria and the pg mapper inside one Spring transaction, so
 * MultiDataSourceTest can check that the two inserts commit together or roll back together.
 */
package testapp.multi;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import testapp.maria.MariaItemMapper;
import testapp.pg.PgItemMapper;

@Service
public class ItemService {

    @Autowired
    MariaItemMapper mariaItemMapper;

    @Autowired
    PgItemMapper pgItemMapper;

    @Transactional
    public void insertBoth(String name) {
        mariaItemMapper.insert(name);
        pgItemMapper.insert(name);
    }

    @Transactional
    public void insertBothThenFail(String name) {
        mariaItemMapper.insert(name);
        pgItemMapper.insert(name);
        // Thrown after both inserts, so the rollback has writes pending on two databases.
        throw new IllegalStateException("after both inserts");
    }
}
