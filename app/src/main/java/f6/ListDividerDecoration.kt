package f6

typealias ListDividerDecoration = widget.ListDividerDecoration
