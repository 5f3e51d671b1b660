/*
 * Iterates over the ranges of input.regex that lie between successive matches, the way a split
 * does. calculateNext asks input.matcher for the next (index, length) pair from nextSearchIndex
 * and yields the text from searchStart up to that match. When there is no match, the limit is
 * reached or the search passes the end, it yields the remainder instead. hasNext and next share
 * the cached result through state and nextRange.
 */
package text.regex

internal class RegexMatchIterator(private val input: RegexInput) : Iterator<IntRange> {
    /**
     * -1 means not yet computed, 0 means exhausted, and 1 means nextRange is ready.
     */
    private var state = -1
    private var nextRange: IntRange? = null
    private var matchCount = 0
    private var searchStart = input.startIndex.coerceIn(0, input.regex.length)
    private var nextSearchIndex = searchStart

    override fun hasNext(): Boolean {
        if (state == -1) calculateNext()
        return state == 1
    }

    override fun next(): IntRange {
        if (state == -1) calculateNext()
        if (state == 0) throw NoSuchElementException()
        val result = nextRange!!
        nextRange = null
        state = -1
        return result
    }

    private fun calculateNext() {
        if (nextSearchIndex < 0) {
            state = 0
            nextRange = null
            return
        }

        var temporary: IntRange?
        val data = input.regex
        withLimit@ while (true) {
            val limit = input.limit
            // With limit 2, the first call searches and the second yields the remainder, so at
            // most limit ranges come out.
            if (limit > 0 && ++matchCount >= limit || nextSearchIndex > data.length) {
                temporary = IntRange(searchStart, data.lastIndex)
                nextSearchIndex = -1
                break
            }

            val pair: Pair<Int, Int>? = input.matcher(data, nextSearchIndex)
            if (pair == null) {
                temporary = IntRange(searchStart, data.lastIndex)
                nextSearchIndex = -1
            } else {
                val index = pair.first
                val length = pair.second
                temporary = if (index == Int.MIN_VALUE) IntRange.EMPTY else searchStart until index
                searchStart = index + length
                // After an empty match the search moves one past it so the same position is not
                // matched again; in "a,b" a comma at 1 yields 0..0, then the remainder 2..2.
                nextSearchIndex = searchStart + if (length == 0) 1 else 0
            }
            break
        }
        nextRange = temporary
        state = 1
    }
}
