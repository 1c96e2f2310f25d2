package w6

typealias ColorDividerDecoration = decoration.ColorDividerDecoration
