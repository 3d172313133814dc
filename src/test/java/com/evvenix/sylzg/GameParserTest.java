/*
 * Checks that GameParser.getInstance returns the same object on repeated calls and that resetAll
 * runs without throwing.
 */
package com.evvenix.sylzg;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameParserTest {

    @Test
    public void oneInstanceThatResets() {
        GameParser parser = GameParser.getInstance();
        assertSame(parser, GameParser.getInstance());
        parser.resetAll();
    }
}
